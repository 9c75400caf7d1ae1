package c6;

import r5.c_2;

/**
 * Four-argument callback extending c_2, whose invoke returns an Object.
 */
public interface r_2 extends c_2 {
    Object invoke(Object arg1, Object arg2, Object arg3, Object arg4);
}
