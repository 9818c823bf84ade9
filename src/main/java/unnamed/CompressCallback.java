package unnamed;

public interface CompressCallback {
    void onCompressStarted(String path);

    /** path is the compressed file, or the original when nothing was compressed. */
    void onCompressed(String path);
}
