package com.adobe.reader;

/**
 * Stand-in for the Adobe Reader renderer's per-document view manager, named when the viewer trims
 * the renderer's cache. The stand-in keeps no per-document cache, so it holds nothing.
 */
public class ARDocViewManager {
}
