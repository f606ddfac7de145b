package player.detail;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.Metadata;

@Metadata(
    bv = {1, 0, 3},
    d1 = {"\u0000\f\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0003\u0018\u0000 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"},
    d2 = {"Lcom/kg/v1/player/StaticValue;", "", "()V", "Companion", "bbZalrezo_release"},
    k = 1,
    mv = {1, 1, 16}
)
public final class StaticValue {
   public static boolean enabled = false;
   public static final StaticValue.Companion Companion = new StaticValue.Companion((DefaultConstructorMarker)null);

   public static final boolean getEnabled() {
      return enabled;
   }

   public static final void setEnabled(boolean value) {
      enabled = value;
   }

   public static final class Companion {
      public final boolean getEnabled() {
         return StaticValue.getEnabled();
      }

      public final void setEnabled(boolean value) {
         StaticValue.setEnabled(value);
      }

      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
