/*
 * Marker interface that only extends c_2 and adds no methods.
 */
package c6;

import r5.c_2;

public interface f extends c_2 {
}
