/*
 * Holds one image reference that is either a local file path or a remote name, chosen by a flag.
 * Remote names become full and small image URLs through UrlHelper. loadBitmap returns the Bitmap
 * directly from a synchronous call rather than through a callback. It is Parcelable, writing the
 * flag and then the string.
 */
package com.elvezo.foundation.image;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.foundation.util.BitmapUtils;

public class ImageResource implements Parcelable {
	private boolean _local;
	private String _url;
		
	public ImageResource(String src, boolean isLocal) {
		_url = src;
		_local = isLocal;
	}
	
	public boolean equals(ImageResource other) {
		if( other != null ) {
			boolean islocal = isLocal();
			if( islocal == other.isLocal() ) {
				if( islocal ) {
					// Local resources compare whole paths. Remote ones compare the stored names,
					// since getFileName returns _url unchanged when not local.
					return getFilePath().equals( other.getFilePath() );
				}
				else {
					return getFileName().equals( other.getFileName() );
				}
			}
		}
		
		return false;
	}
			
	public Bitmap loadBitmap(boolean useSmallVersionINet) {
		if( _local ) {
			return BitmapUtils.getAdjustedBitmap(_url);
		}
		else {
			return useSmallVersionINet ? BitmapUtils.loadImageSyncNoCache(imageURL72()) :
										 BitmapUtils.loadImageSyncNoCache(imageURL());
		}
	}
	
	public Bitmap loadBitmap() {
		return loadBitmap(false);
	}
	
	public boolean isLocal() {
		return _local;
	}
	
	public String imageBigURL() {
		return _local ? null : UrlHelper.buildBigImageUrl(_url);
	}
	
	public String imageURL() {
		// Gives the same result as imageBigURL. Local resources give null.
		return _local ? null : UrlHelper.buildBigImageUrl(_url);
	}
	
	public String imageURL72() {
		return _local ? null : UrlHelper.buildSmallImageUrl(_url);
	}
	
	public String getFilePath() {
		return _local ? _url : null;
	}
	
	public void setNetworkResource(String serverurl) {
		_local = false;
		_url = serverurl;
	}
	
	public String getFileName() {
		// Keeps the text after the last slash, so /a/b.jpg gives b.jpg. With no slash, lastIndexOf
		// is -1, so the whole string is kept.
		return _local ? _url.substring(_url.lastIndexOf('/') + 1) : _url;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The field order here must match the Parcel constructor, which reads the int back with 1
		// meaning local.
		dest.writeInt( _local ? 1 : 0 );
		dest.writeString(_url);		
	}
	
	public static final Parcelable.Creator<ImageResource> CREATOR = new Parcelable.Creator<ImageResource>()
	{

		@Override
		public ImageResource[] newArray(int size) {			
			return new ImageResource[size];
		}

		@Override
		public ImageResource createFromParcel(Parcel source) {			
			return new ImageResource(source);
		}		
	};
	
	public ImageResource(Parcel in) {
		_local = in.readInt() == 1;
		_url = in.readString();
	}
}
