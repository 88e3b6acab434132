/* Stand-in for the intro hint library's hint sizes (not served). */
package unnamed;

public enum ShowcaseSize { MINIMUM }
