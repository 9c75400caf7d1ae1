package f4;

/**
 * Body of the collect request: isColl true collects layout fileId, false uncollects it.
 */
public class CollectRequest {
    public int fileId;
    public boolean isColl;
}
