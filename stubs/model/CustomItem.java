package model;

/** Stand-in: DivKit's custom block (DivCustom) under the name that preload.PreloadUtils takes (DivKit is not rebuilt). */
public class CustomItem {
}
