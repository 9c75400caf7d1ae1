/*
 * Two-argument callback extending c_2, whose invoke returns an Object.
 */
package c6;

import r5.c_2;

public interface p_2 extends c_2 {
    Object invoke(Object arg1, Object arg2);

}
