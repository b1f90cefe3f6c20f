package ixrano.platform6.eformbpms.view.converter;

/**
 * One border-layout region built by a converter factory's GetLayout: the region's div markup,
 * the region name (center, west, east, north or south) and its width and height as text.
 */
public class ViewLayout {
    /**
     * Width as given to GetLayout, in Float.toString form, e.g. "0.0" when it was not set.
     */
    private String width;
    /**
     * Height as given to GetLayout, in Float.toString form.
     */
    private String height;
    /**
     * The region's div markup; empty for an unknown position.
     */
    private String html;
    /**
     * The region name (center, west, east, north, south); empty for an unknown position. The
     * spelling "positon" is the property name its callers use.
     */
    private String positon;

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getPositon() {
        return positon;
    }

    public void setPositon(String positon) {
        this.positon = positon;
    }
}
