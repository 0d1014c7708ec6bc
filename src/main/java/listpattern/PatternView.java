package listpattern;

/**
 * A list row whose children a PatternController rearranges (HnMoveSupportLayout).
 */
public interface PatternView {
}
