package listpattern;

/**
 * The layout that holds the children a PatternItemLayout rewires (HnMoveSupportLayout).
 */
public interface PatternHost {
}
