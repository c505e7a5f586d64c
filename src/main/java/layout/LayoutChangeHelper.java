package layout;

public class LayoutChangeHelper {

    public interface LayoutListener {
        void onLayoutChanged(int left, int top, int right, int bottom);

        void onLayoutExpanded(int left, int top, int right, int bottom);

        void onLayoutShrunk(int left, int top, int right, int bottom);
    }
}
