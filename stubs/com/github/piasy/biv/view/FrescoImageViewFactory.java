// Stand-in for BigImageViewer's FrescoImageViewFactory (com.github.piasy:FrescoImageViewFactory, not
// served). Still images use the base factory's subsampling view; there is no animated view.
package com.github.piasy.biv.view;

public class FrescoImageViewFactory extends ImageViewFactory {
}
