/*
 * Reports the start, progress, output path or error code of one compression.
 */
package compress;

public interface CompressListener {
    void onStart();

    void onSuccess(String outPath);

    void onFailure(int error);

    /**
     * @param fraction 0 to 1
     */
    void onProgress(float fraction);
}
