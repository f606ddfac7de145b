/*
 * Carries the payload of one mediator event as a mutable bag of optional fields: an Android
 * Message, the decode type, a media item, a flag, an extra object, an int value, a tip-layer type
 * and text. The fields are public and also reachable through getters and setters, so either route
 * changes the same state.
 */
package mediator;

import android.os.Message;

import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.daldevik.simpleplayer.DecodeType;

/**
 * 中介对象消息
 */
public class MediatorMessage {
	//消息对象
	public Message message;
	//播放内核类型
	public DecodeType decodeType;
	//播放器中-影片的 封装类
	public BbMediaItem videoInfo;
	//标识
	public boolean enabled;
	//附加数据对象
	public Object extra;
	//整型值
	public int value;
	public static final int DEFAULT_CODE = 100;
	//提示视图类型
	public AbsUiPlayerTipLayer.TipLayerType tipLayerType;
	//变量文本内容
	public String text;

	public DecodeType getDecodeType() {
		return decodeType;
	}

	public void setDecodeType(DecodeType decodeType) {
		this.decodeType = decodeType;
	}
	/**
	 * Paired with setExtra; both work on the extra field.
	 */
	public Object getData() {
		return extra;
	}
	public void setExtra(Object extra) {
		this.extra = extra;
	}
	public AbsUiPlayerTipLayer.TipLayerType getTipLayerType() {
		return tipLayerType;
	}
	public void setTipLayerType(AbsUiPlayerTipLayer.TipLayerType tipLayerType) {
		this.tipLayerType = tipLayerType;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	/**
	 * Reads the videoInfo field under a different name, as setMediaItem writes it.
	 */
	public BbMediaItem getMediaItem() {
		return videoInfo;
	}
	public void setMediaItem(BbMediaItem mediaItem) {
		this.videoInfo = mediaItem;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public Message getMessage() {
		return message;
	}
	public void setMessage(Message message) {
		this.message = message;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	/**
	 * Does nothing; every field keeps its value after a call.
	 */
	public void reset() {

	}

}
