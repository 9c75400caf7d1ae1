package f4;

/**
 * Values of the rockerType field of keyboard sticks.
 */
public final class RockerType {
    public static final int DIRECTION_8 = 2;

    private RockerType() {
    }
}
