package videoedit;

import app.AppContext;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.Metadata;

import video.yixia.tv.lab.system.SystemProperty;

@Metadata(
        bv = {1, 0, 3},
        d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004",
        d2 = {"Lcom/kg/v1/view/video_edit/EditConst;", "", "()V", "Companion", "bbZalrezo_release"},
        k = 1,
        mv = {1, 1, 16}
)
public final class EditConst {
    public static final EditConstCompanion Companion = new EditConstCompanion((DefaultConstructorMarker) null);
    public static float sensitivity = 50.0F;

    public static final float getSensitivity() {
        return sensitivity;
    }

    public static final void setSensitivity(float value) {
        sensitivity = value;
    }

    public static final class EditConstCompanion {
        public EditConstCompanion() {
        }

        public final float getSensitivity() {
            return EditConst.getSensitivity();
        }

        public final void setSensitivity(float value) {
            EditConst.setSensitivity(value);
        }

        public final void setSensitivityFromWidthRatio(long $this$setSensitivityFromWidthRatio) {
            float per = 1.0F * $this$setSensitivityFromWidthRatio / SystemProperty.getScreenWidth(AppContext.getContext());
            float result = (float) Math.sqrt(per);
            result *= 6;
            this.setSensitivity(Math.max(10.0F, result));
        }

        public EditConstCompanion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
