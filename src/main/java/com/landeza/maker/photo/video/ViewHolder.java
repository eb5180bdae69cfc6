/*
 * Holds the thumbnail ImageView and the name TextView of one row.
 */
package com.landeza.maker.photo.video;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView ivVideoThumb;
	TextView tvVideoName;

}
