package f4;

/**
 * Body of the like request for layout fileId.
 */
public class LikeRequest {
    public int fileId;
    public boolean isLike;
}
