/*
 * HelpersTest shows WIDTH filling the view width, HEIGHT its height, and BOTH staying within both.
 */
package priledor;

/** How PageSizer fits the page: by width (ordinal 0), by height (1) or inside the bounds (2). */
public enum FitMode {
    WIDTH, HEIGHT, BOTH
}
