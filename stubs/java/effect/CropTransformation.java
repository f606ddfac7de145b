// Stand-in for the image library's centre-crop transformation under the name
// effect.CropTransformation, as the comment photo input (CommentInputArea) applies it; it hands on
// to the served Glide 4.9.0's CenterCrop.
package effect;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class CropTransformation extends CenterCrop {
}
