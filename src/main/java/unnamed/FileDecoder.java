package unnamed;

import java.io.File;

public class FileDecoder implements SourceDecoder<File, File> {

    @Override
    public DecodedResource<File> decode(File source, int width, int height, DecodeOptions options) {
        // Every File is accepted and wrapped unchanged; width, height and options are ignored.
        return new DecodedFile(source);
    }

    @Override
    public boolean handles(File source, DecodeOptions options) {
        return true;
    }

}
