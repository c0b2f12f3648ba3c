// Stand-in for material-intro-screen (io.github.dreierf.materialintroscreen.SlideFragmentBuilder),
// not served in a usable version: collects one slide's colours, image and texts.
package io.github.dreierf.materialintroscreen;

public class SlideFragmentBuilder {
    int backgroundColor;
    int buttonsColor;
    int image;
    String title;
    String description;

    /** A colour resource. */
    public SlideFragmentBuilder backgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /** A colour resource. */
    public SlideFragmentBuilder buttonsColor(int buttonsColor) {
        this.buttonsColor = buttonsColor;
        return this;
    }

    /** A drawable resource. */
    public SlideFragmentBuilder image(int image) {
        this.image = image;
        return this;
    }

    public SlideFragmentBuilder title(String title) {
        this.title = title;
        return this;
    }

    public SlideFragmentBuilder description(String description) {
        this.description = description;
        return this;
    }

    public SlideFragment build() {
        return SlideFragment.createInstance(this);
    }
}
