/* Stand-in for the intro hint library's hint positions (not served). */
package unnamed;

public enum ShowcasePosition { CENTER }
