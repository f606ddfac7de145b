/*
 * Turns JSON response strings from the comment service into comment and reply beans, API result
 * wrappers, and ordered lists of card items for a comment feed. Each entry point parses the whole
 * string into a JSONObject and reads "data" only when "code" equals "A0000". parseCommentBean and
 * parseReplyBean build single beans, and parseCommentAnnexes fills in their attachments. The list
 * parsers then wrap those beans in CardDataItemForMain objects of different CardTypes. Parse
 * failures are caught and printed, so callers get null or a zero result rather than an exception.
 */
package app.cards;

import android.text.TextUtils;

import app.AppContext;

import api.ApiResult;

import com.mirovex.v3.model.comment.CommentAnnex;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.comment.ReplyBean;
import com.mirovex.v3.model.comment.ReplyComment;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;

import h5.CommentPayload;
import h5.DownloadTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.text.util.DisplayFormatter;

import commentlist.CommentListResult;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.utils.StringUtils;

public class CommentParser {
	/**
	 * Uses CardType.Comment as the card type for ordinary comments.
	 */
	public static CommentListResult parseComments(String respString, BbMediaItem parent, int statisticFromSource) {
		return parseCommentsWithType(respString, CardType.Comment, parent, statisticFromSource);
	}

	/**
	 * Returns null for an empty string, for a body that is not a JSON object, or when "data" lacks
	 * an int "ret". A non-"A0000" code still yields a result carrying the code and message, with
	 * null data. The reply is read from "info" only when ret is 1.
	 */
	public static ApiResult<CommentPayload> parseReplyInfoResult(String respString, BbMediaItem parent) {
		if (TextUtils.isEmpty(respString)) {
			return null;
		}
		try {
			// The cast throws if the body is a JSON array or a primitive; the catch below turns
			// that into null.
			JSONObject json = (JSONObject) new JSONTokener(respString).nextValue();
			if (json != null) {
				ApiResult<CommentPayload> result = new ApiResult<CommentPayload>();
				String code = json.optString("code");
				String msg = json.optString("msg");
				int time = json.optInt("time");
				double ut = json.optDouble("_ut");
				result.setCode(code);
				result.setTime(time);
				result.setUt(ut);
				result.setMessage(msg);
				CommentPayload payload = null;
				if (TextUtils.equals("A0000", code)) {
					JSONObject dataData = json.optJSONObject("data");
					if (dataData != null) {
						payload = new CommentPayload();
						int ret = dataData.getInt("ret");
						payload.setRet(ret);
						if (1 == ret) {
							JSONObject infData = dataData.getJSONObject("info");
							ReplyBean reply = parseReplyBean(parent, infData);
							payload.setInfo(reply);
						}
					}
				}
				result.setData(payload);
				return result;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null when the input is null, unparsable or not an object, or when the code is not
	 * "A0000". Any exception while walking the arrays also returns null, so one malformed element
	 * drops the whole page. The list order is all hot comments, then each ordinary comment
	 * followed by its reply cards and possibly a "more" block.
	 */
	public static CommentListResult parseCommentsWithType(String respString, CardType commentType, BbMediaItem parent, int statisticFromSource) {
		if (respString == null)
			return null;
		CommentListResult result;
		try {
			JSONObject json = (JSONObject) new JSONTokener(respString).nextValue();
			String code = json.optString("code");
			if ("A0000".equals(code)) {
				String userId = parent == null ? "" : parent.getUserId();
				String statisticFrom = String.valueOf(parent != null ? parent.getStatisticFromSource() : 0);
				result = new CommentListResult();
				// Unlike "hotComments" and "comments", "data" is required: getJSONObject throws
				// when it is absent.
				JSONObject data = json.getJSONObject("data");
				int commentNum = data.optInt("commentNum", 0);
				List<CardDataItemForMain> listData = new ArrayList<CardDataItemForMain>();
				result.setCommentNum(commentNum);
				result.setList(listData);
				JSONArray hotCommentArr = data.optJSONArray("hotComments");
				if (hotCommentArr != null && hotCommentArr.length() > 0) {
					int len = hotCommentArr.length();
					for (int i = 0; i < len; ++i) {
						JSONObject contentObj = hotCommentArr.getJSONObject(i);
						CommentBean comment = parseCommentBean(parent, contentObj);

						if (comment != null) {
							// Hot comment cards are tagged with the statisticFromSource argument,
							// not the parent item's value. They never get reply or more-block
							// cards.
							CardDataItemForMain cardItem = new CardDataItemForMain(CardType.CommentHot, null);
							cardItem.setStatisticFromSource(statisticFromSource);
							cardItem.setCommentBean(comment);
                            cardItem.setMediaItem(parent);
							listData.add(cardItem);
						}
					}
				}
				JSONArray commentArr = data.optJSONArray("comments");
				if (commentArr != null && commentArr.length() > 0) {
					int len = commentArr.length();
					for (int i = 0; i < len; ++i) {
						JSONObject contentObj = commentArr.getJSONObject(i);
						CommentBean comment = parseCommentBean(parent, contentObj);
						if (comment != null) {
							// A null commentType falls back to CardType.Comment.
							CardDataItemForMain cardItem = new CardDataItemForMain(commentType == null ? CardType.Comment : commentType, null);
							cardItem.setCommentBean(comment);
							cardItem.setStatisticFromSource(statisticFromSource);
                            cardItem.setMediaItem(parent);
							listData.add(cardItem);

							// Parse data for replyList
							JSONArray replyListArr = contentObj.optJSONArray("replyList");
							boolean existMoreBlock = false;
							if (replyListArr != null && replyListArr.length() > 0) {
								int replyLen = replyListArr.length();
								// A single list is shared by every reply card of this comment.
								// Each card points at the same CommentBean, whose reply list keeps
								// growing as later replies are added.
								List<ReplyBean> replyList = new ArrayList<ReplyBean>(replyLen);
								for (int j = 0; j < replyLen; ++j) {
									JSONObject replyObj = replyListArr.getJSONObject(j);
									ReplyBean reply = parseReplyBean(parent, replyObj);
									if (reply != null) {
										// Floors follow the array index, so if the second reply
										// fails to parse, the floors run 1#, 3#.
										reply.setFloor((j + 1) + "#");
										replyList.add(reply);
										CardDataItemForMain replyCardItem = new CardDataItemForMain(CardType.CommentReply, null);
										comment.setReplyBeanList(replyList);
										replyCardItem.setCommentBean(comment);
										replyCardItem.setStatisticFromSource(statisticFromSource);
										replyCardItem.setMediaItem(parent);
										// Every reply embedded in a comment's "replyList" is
										// flagged isMostUp.
										reply.isMostUp = true;
										replyCardItem.setReplyBean(reply);
										listData.add(replyCardItem);
										// Check need to add more block
										if (j == replyLen - 1) {
											existMoreBlock = addMoreBlock(comment, listData);
										}
									}
								}
							}
							// Fallback when no block was added in the loop, either because there
							// were no inline replies or because the last one failed to parse. It
							// adds the block only if the server reports replyNum above zero.
							// Example: no "replyList" and replyNum 5 put the block right after the
							// comment card.
							if (!existMoreBlock && comment.getReplyNum() > 0) {
								addMoreBlock(comment, listData);
							}
						}
					}
				}
			} else {
				result = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * Adds a CommentMoreBlock card tied to the given comment and always returns true. The caller
	 * stores that return value to avoid adding a second block.
	 */
	public static boolean addMoreBlock(CommentBean parent, List<CardDataItemForMain> listData) {
		CardDataItemForMain cardItem;
		cardItem = new CardDataItemForMain(CardType.CommentMoreBlock, null);
		cardItem.setCommentBean(parent);
		listData.add(cardItem);
		return true;
	}

	/**
	 * Returns null for a null object or when any of "cmtId", "comment", "videoId" or "userId" is
	 * missing, because getString throws and the catch swallows the error. All other fields are
	 * optional and default to empty or zero.
	 */
	public static ReplyBean parseReplyBean(BbMediaItem parent, JSONObject commentData) {
		if (commentData == null) {
			return null;
		}
		try {
			String authorId = parent == null ? "" : parent.getUserId();
			String statisticFrom = String.valueOf(parent != null ? parent.getStatisticFromSource() : 0);
			ReplyBean reply = new ReplyBean();
			reply.setCmtId(commentData.getString("cmtId"));
			reply.setBarrageTime(commentData.optLong("barrageTime"));
			reply.setComment(commentData.getString("comment"));
			reply.setVideoId(commentData.getString("videoId"));
			reply.setContentId(commentData.optString("contentId"));
			// "addTime" is read as seconds and multiplied by 1000 to get milliseconds, then
			// formatted relative to the current clock. A missing value becomes 0.
			reply.setAddTime(DisplayFormatter.formatRelativeTime(AppContext.getContext(), System.currentTimeMillis(), commentData.optLong("addTime") * 1000));
			reply.setUp(commentData.optInt("up"));
			// The JSON key "replyCmtId" feeds the original comment id, and "replyCmtIdReal" feeds
			// the reply comment id.
			reply.setOriginalCmtId(commentData.optString("replyCmtId"));
			reply.setReplyCmtId(commentData.optString("replyCmtIdReal"));
			reply.setUserId(commentData.getString("userId"));
			reply.setUdid(commentData.optString("udid"));
			reply.setUserIcon(commentData.optString("userIcon"));
			reply.setNickName(commentData.optString("nickName"));
			reply.setCountry(commentData.optString("country"));
			reply.setSupport(commentData.optInt("isUp") == 1);
			reply.setStatus(commentData.optInt("status"));
			reply.setIsDel(commentData.optInt("isDel") == 1);
			// Marks the reply as the signed-in user's own by comparing its user id with
			// KgUserInfo's current user id.
			reply.setSendBySelf(StringUtils.maskNull(reply.getUserId()).equals(KgUserInfo.getInstance().getUserId()));
			reply.setStatisticFromSource(statisticFrom);

			JSONObject replyUser = commentData.optJSONObject("replyUser");
			if (replyUser != null) {
				BbMediaUser bbMediaUser = new BbMediaUser();
				// Inside "replyUser" the name and icon use the prefixed keys "replyNickName" and
				// "replyUserIcon", but the id uses plain "userId".
				bbMediaUser.setNickName(replyUser.optString("replyNickName"));
				bbMediaUser.setUserIcon(replyUser.optString("replyUserIcon"));
				bbMediaUser.setUserId(replyUser.optString("userId"));
				reply.setReplyUser(bbMediaUser);
			}

			JSONObject replyCommentBeanJson = commentData.optJSONObject("replyComment");
			// Every field of the quoted comment is read with opt methods, so missing keys inside
			// "replyComment" never reject the reply.
			if (replyCommentBeanJson != null) {
				ReplyComment replyComment = new ReplyComment();
				replyComment.setCmtId(replyCommentBeanJson.optString("cmtId"));
				replyComment.setComment(replyCommentBeanJson.optString("comment"));
				replyComment.setVideoId(replyCommentBeanJson.optString("videoId"));
				replyComment.setBarrageTime(replyCommentBeanJson.optLong("barrageTime"));
				replyComment.setReplyCmtId(replyCommentBeanJson.optString("replyCmtId"));
				replyComment.setReplyCmtIdReal(replyCommentBeanJson.optString("replyCmtIdReal"));
				replyComment.setAddTime(DisplayFormatter.formatRelativeTime(AppContext.getContext(),
						System.currentTimeMillis(), replyCommentBeanJson.optLong("addTime") * 1000));
				replyComment.setUp(replyCommentBeanJson.optInt("up"));
				replyComment.setUserId(replyCommentBeanJson.optString("userId"));
				replyComment.setUdid(replyCommentBeanJson.optString("udid"));
				replyComment.setReplyNum(replyCommentBeanJson.optInt("replyNum"));
				replyComment.setSupport((replyCommentBeanJson.optInt("isUp") == 1));
				replyComment.setStatus(replyCommentBeanJson.optInt("status"));
				replyComment.setStatisticFromSource(statisticFrom);

				List<CommentAnnex> replyAnnexes = CommentParser.parseCommentAnnexes(replyCommentBeanJson);
				replyComment.setCommentAnnexes(replyAnnexes);

				reply.setReplyComment(replyComment);
			}

			List<CommentAnnex> annexes = CommentParser.parseCommentAnnexes(commentData);
			reply.setCommentAnnexes(annexes);

			// The parent item's user id is treated as the author id. With no parent it is the
			// empty string.
			reply.setIsAuthor(StringUtils.maskNull(authorId).equals(reply.getUserId()));
			return reply;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns "ret" from "data" only for an "A0000" response that has a data object. Empty input,
	 * other codes, missing data and any parse error all return 0, so a 0 cannot tell failure from
	 * a real 0.
	 */
	public static int parseResultCode(String respString) {
		if (TextUtils.isEmpty(respString)) {
			return 0;
		}
		try {
			int ret = 0;
			JSONObject json = (JSONObject) new JSONTokener(respString).nextValue();
			if (json != null) {
				String code = json.optString("code");
				String msg = json.optString("msg");
				int time = json.optInt("time");
				double ut = json.optDouble("_ut");
				if (TextUtils.equals("A0000", code)) {
					JSONObject dataData = json.optJSONObject("data");
					if (dataData != null) {
						ret = dataData.getInt("ret");
					}
				}
			}
			return ret;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Follows the same steps as parseReplyInfoResult, but the "info" object becomes a CommentBean
	 * stored in a DownloadTask.
	 */
	public static ApiResult<DownloadTask> parseDetailResponse(String respString, BbMediaItem parent) {
		if (TextUtils.isEmpty(respString)) {
			return null;
		}
		try {
			JSONObject json = (JSONObject) new JSONTokener(respString).nextValue();
			if (json != null) {
				ApiResult<DownloadTask> result = new ApiResult<DownloadTask>();
				String code = json.optString("code");
				String msg = json.optString("msg");
				int time = json.optInt("time");
				double ut = json.optDouble("_ut");
				result.setCode(code);
				result.setTime(time);
				result.setUt(ut);
				result.setMessage(msg);
				DownloadTask data = null;
				if (TextUtils.equals("A0000", code)) {
					JSONObject dataData = json.optJSONObject("data");
					if (dataData != null) {
						data = new DownloadTask();
						int ret = dataData.getInt("ret");
						data.setRet(ret);
						// When ret is 1, "info" is required. If it is missing, getJSONObject
						// throws and the whole method returns null instead of a result with
						// partial data.
						if (1 == ret) {
							JSONObject infData = dataData.getJSONObject("info");
							CommentBean comment = parseCommentBean(parent, infData);
							data.setInfo(comment);
						}
					}
				}
				result.setData(data);
				return result;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike parseReplyInfoResult, this method does not check "ret". It always requires "info"
	 * when "data" exists, so a missing "info" makes the whole call return null.
	 */
	public static ApiResult<CommentPayload> parseReplyResponse(BbMediaItem parent, String respString) {
		if (TextUtils.isEmpty(respString)) {
			return null;
		}
		try {
			JSONObject json = (JSONObject) new JSONTokener(respString).nextValue();
			if (json != null) {
				ApiResult<CommentPayload> result = new ApiResult<CommentPayload>();
				String code = json.optString("code");
				String msg = json.optString("msg");
				int time = json.optInt("time");
				double ut = json.optDouble("_ut");
				result.setCode(code);
				result.setTime(time);
				result.setUt(ut);
				result.setMessage(msg);
				CommentPayload data = null;
				if (TextUtils.equals("A0000", code)) {
					JSONObject dataData = json.optJSONObject("data");
					if (dataData != null) {
						data = new CommentPayload();
						JSONObject infData = dataData.getJSONObject("info");
						ReplyBean reply = parseReplyBean(parent, infData);
						data.setInfo(reply);
					}
				}
				result.setData(data);
				return result;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null for a null object or when "cmtId", "comment", "userId" or "videoId" is missing.
	 * Author, statistic source and topic id come from the parent item and fall back to empty or
	 * zero without one.
	 */
	public static CommentBean parseCommentBean(BbMediaItem parent, JSONObject contentObj) {
		if(contentObj == null)
			return null;
		try {
			String authorId = parent != null ? (parent.getUserId()) : "";
			String statisticFrom = String.valueOf(parent != null ? parent.getStatisticFromSource() : 0);
			String topicId = parent != null ? parent.getTopicIdList() : "";
			CommentBean comment = new CommentBean();

			comment.setCmtId(contentObj.getString("cmtId"));
			comment.setComment(contentObj.getString("comment"));
			comment.setUserId(contentObj.getString("userId"));
			comment.setVideoId(contentObj.getString("videoId"));
			comment.setBarrageTime(contentObj.optLong("barrageTime"));

			comment.setUp(contentObj.optInt("up"));
			comment.setReplyNum(contentObj.optInt("replyNum"));
			// A missing country is stored as "unknown" rather than as an empty string.
			comment.setCountry(contentObj.optString("country", "unknown"));
			comment.setNickName(contentObj.optString("nickName"));
			comment.setUserIcon(contentObj.optString("userIcon"));

			comment.setAddTime(DisplayFormatter.formatRelativeTime(AppContext.getContext(), System.currentTimeMillis(), contentObj.optLong("addTime") * 1000));

			// The floor is the raw "floor" string with "F" appended, so a missing floor gives just
			// "F".
			comment.setFloor(contentObj.optString("floor") + "F");
			comment.setSupport(contentObj.optInt("isUp") == 1);

			comment.setUdid(contentObj.optString("udid"));
			comment.setContentId(contentObj.optString("contentId"));
			comment.setStatus(contentObj.optInt("status"));
			comment.setIsDel(contentObj.optInt("isDel") == 1);
			comment.setSendBySelf(StringUtils.maskNull(comment.getUserId()).equals(KgUserInfo.getInstance().getUserId()));
			// "isGod" equal to 1 marks the comment as featured.
			comment.setFeatured(contentObj.optInt("isGod") == 1);
			comment.setStatisticFromSource(statisticFrom);
			List<CommentAnnex> annexes = CommentParser.parseCommentAnnexes(contentObj);
			comment.setCommentAnnexes(annexes);

			comment.setTopicId(topicId);

			comment.setIsAuthor(StringUtils.maskNull(authorId).equals(comment.getUserId()));
			return comment;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds one reply page plus a head card for the comment being replied to. The comment count
	 * is the number of reply cards produced, not totalCmtNum. If the reply array fails to parse,
	 * the list is null and the count is 0.
	 */
	public static CommentListResult parseReplyList(String respString, String totalCmtNum, BbMediaItem parent, boolean isNestedReplies, int statisticFromSource) {
		CommentListResult result;
		try {
			JSONObject json = (JSONObject) new JSONTokener(respString).nextValue();
			String code = json.optString("code");
			if ("A0000".equals(code)) {
				JSONObject data = json.getJSONObject("data");
				JSONArray contentListArr = data.optJSONArray("replyList");
				List<ReplyBean> replyList = parseReplyArray(contentListArr, totalCmtNum, parent);
				List<CardDataItemForMain> listData = toCardItems(replyList, parent, isNestedReplies);
				if (listData != null) {
					for (CardDataItemForMain card : listData) {
						card.setStatisticFromSource(statisticFromSource);
					}
				}
				result = new CommentListResult();
				result.setList(listData);
				result.setCommentNum(listData != null ? listData.size() : 0);
				JSONObject headObj = data.optJSONObject("head");
				// A missing or unparsable "head" still produces a head card, but its comment bean
				// is null.
				CommentBean head = parseCommentBean(parent, headObj);
				CardDataItemForMain headItem = new CardDataItemForMain(CardType.Comment, null);
				headItem.setCommentBean(head);
				headItem.setStatisticFromSource(statisticFromSource);
				headItem.setMediaItem(parent);
				result.setHeadItem(headItem);
			} else {
				result = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * Parses each reply with parseReplyBean, skipping nulls, and numbers floors from the array
	 * index. A missing or empty array gives an empty list. An element that is not an object throws
	 * and makes the whole call return null.
	 */
	public static List<ReplyBean> parseReplyArray(JSONArray contentListArr, String totalCmtNum, BbMediaItem parent) {
		try {
			List<ReplyBean> replyList = new ArrayList<ReplyBean>();
			if (contentListArr != null && contentListArr.length() > 0) {
				int len = contentListArr.length();
				ReplyBean reply;
				for (int i = 0; i < len; ++i) {
					JSONObject contentObj = contentListArr.getJSONObject(i);
					reply = parseReplyBean(parent, contentObj);
					if (reply != null) {
						reply.setFloor((i + 1) + "#");
						replyList.add(reply);
					}
				}
			}
			return replyList;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null for a null list and skips null entries. isNestedReplies picks CommentReply
	 * cards when true and ChildComment cards otherwise. These cards carry the reply and the parent
	 * item but no comment bean.
	 */
	public static List<CardDataItemForMain> toCardItems(List<ReplyBean> replyList, BbMediaItem parent, boolean isNestedReplies) {
		if (replyList != null) {
			List<CardDataItemForMain> listData = new ArrayList<CardDataItemForMain>();
			// Parse data for replyList
			CardDataItemForMain replyCardItem;
			for (ReplyBean reply : replyList) {
				if (reply == null) {
					continue;
				}
				replyCardItem = new CardDataItemForMain(isNestedReplies ? CardType.CommentReply : CardType.ChildComment, null);
				replyCardItem.setReplyBean(reply);
                replyCardItem.setMediaItem(parent);
				listData.add(replyCardItem);
			}
			return listData;
		} else {
			return null;
		}
	}

	/**
	 * Returns null when the object is null, when "resList" is absent, and also when it is empty,
	 * so callers never receive an empty list.
	 */
	public static List<CommentAnnex> parseCommentAnnexes(JSONObject json) {
		if (json == null) {
			return null;
		}
		try {
			JSONArray commentResList = json.optJSONArray("resList");
			if (commentResList == null) {
				return null;
			}
			if (commentResList.length() > 0) {
				int len = commentResList.length();
				List<CommentAnnex> annexes = new ArrayList<CommentAnnex>(len);
				JSONObject resJson;
				CommentAnnex annex;
				for (int i = 0; i < len; ++i) {
					resJson = commentResList.getJSONObject(i);
					// Every annex is created with the constructor argument 1, whatever its
					// "resType" is.
					annex = new CommentAnnex(1);
					annex.setResType(resJson.optInt("resType"));
					annex.setCoverUrl(resJson.optString("coverUrl"));
					annex.setHeight(resJson.optInt("height"));
					annex.setWidth(resJson.optInt("width"));
					annex.setFileSize(resJson.optLong("fileSize"));
					annexes.add(annex);
				}
				return annexes;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
