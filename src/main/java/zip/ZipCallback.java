package zip;

/**
 * Progress of one ZipManager.zip call.
 */
public interface ZipCallback {
    void onStart();

    void onProgress(int notDeletedNum);

    void onResult(boolean isSuccess, String rootFile);
}
