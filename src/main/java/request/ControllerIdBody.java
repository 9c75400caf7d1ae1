package request;

/**
 * Body naming one layout by id.
 */
public class ControllerIdBody {
    public int id;
}
