/*
 * Pairs a video list and an image list of DefaultModel rows, both null until set.
 */
package com.mirarix.green.Model;

import java.util.ArrayList;

public class VideoModel {

    ArrayList<DefaultModel> video;
    ArrayList<DefaultModel> images;
}
