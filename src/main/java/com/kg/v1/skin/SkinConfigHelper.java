/*
 * Stores the chosen skin identifier in the skin preferences and maps it to a SkinType; an
 * identifier that was never set reads as "default".
 */
package com.kg.v1.skin;

import android.content.Context;

import app.skin.SkinSpTools;

public class SkinConfigHelper {
   public static String getSkinIdentifier(Context context) {
      return SkinSpTools.getInstance(context).getString("tv.yixia.bobo.CUSTOM_SKIN_IDENTIFIER", "default");
   }

   public static SkinConfigHelper.SkinType getSkinType(Context context) {
      // The identifier is read up to twice: "default" gives Default, "_night" gives Night, and any
      // other value, null included, gives Theme.
      return "default".equals(getSkinIdentifier(context))?SkinConfigHelper.SkinType.Default:("_night".equals(getSkinIdentifier(context))?SkinConfigHelper.SkinType.Night:SkinConfigHelper.SkinType.Theme);
   }

   public static void setSkinIdentifier(Context context, String identifier) {
      SkinSpTools.getInstance(context).putString("tv.yixia.bobo.CUSTOM_SKIN_IDENTIFIER", identifier);
   }

   public static enum SkinType {
      Default,
      Night,
      Theme;
   }
}
