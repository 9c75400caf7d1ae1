package f4;

/**
 * Values of the directionType field of keyboard sticks: the keys a stick presses.
 */
public final class DirectionType {
    public static final int W_A_S_D_DIRECTION = 0;
    public static final int ARROW_DIRECTION = 1;

    private DirectionType() {
    }
}
