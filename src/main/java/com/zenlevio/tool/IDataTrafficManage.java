/*
 * Declares one method that returns a Bitmap for a given URL string.
 */
package com.zenlevio.tool;

import android.graphics.Bitmap;

public interface IDataTrafficManage {

    Bitmap getImage(String url);

}
