package unnamed;

/**
 * Config of the audio recorder pages; it adds nothing to BaseConfig.
 */
public class RecorderConfig extends BaseConfig {
}
