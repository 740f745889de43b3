package com.elsarix.extension.camerarollextended.controller;

import java.io.Serializable;

public class BrowseOptions implements Serializable
{
    public boolean useNativePicker;
    // "image", "video", or anything else for both
    public String type;
    public int maximumCount;
    public String title;

}
