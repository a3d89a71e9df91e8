// Stand-in for Material's shadow view delegate: takes the padding that the shadow needs.
package shadow;

public interface ShadowDelegate {
    void setShadowPadding(int left, int top, int right, int bottom);
}
