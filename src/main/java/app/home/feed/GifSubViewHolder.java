/*
 * Lets a card expose its GIF slots, each with an id, an image and a container view, and toggles a
 * container's visibility according to a Boolean tag stored on the image under
 * R.id.id_gif_image_target.
 */
package app.home.feed;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

import video.yixia.tv.bbfeedplayer.R;

public interface GifSubViewHolder {
    List<GifSubView> getSubGifView();

    public static class GifSubView{
        public String id;
        public ImageView gifImage;
        public View gifContainer;

        public boolean isGifShown(){
            return isGifTarget(gifImage);
        }

        /**
         * Only moves a GONE container to VISIBLE, and only while the image carries the tag; an
         * INVISIBLE container is left as it is.
         */
        public void showContainer(){
            if (gifContainer != null && gifContainer.getVisibility()== View.GONE){
                if (gifImage != null && isGifShown()){
                    gifContainer.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Only a VISIBLE container is hidden, and it goes to GONE, which showContainer can later
         * reverse.
         */
        public void hideContainer(){
            if (gifContainer != null && gifContainer.getVisibility() == View.VISIBLE){
                gifContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Returns false for a null image, a missing tag or a tag that is not a Boolean; it returns
         * true only when the tag is Boolean true.
         */
        public static boolean isGifTarget(ImageView target){
            boolean isDraweeTarget = false;
            if(target != null){
                Object tag = target.getTag(R.id.id_gif_image_target);
                if(tag != null && (tag instanceof Boolean)){
                    if(Boolean.valueOf((Boolean)tag)){
                        isDraweeTarget = true;
                    }
                }
            }
            return isDraweeTarget;
        }
    }
}
