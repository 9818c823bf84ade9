package unnamed;

/**
 * The config of UniversalApplication; its pages are hosted in UniversalActivity.
 */
public class UniversalDelegate extends BaseConfig {
}
