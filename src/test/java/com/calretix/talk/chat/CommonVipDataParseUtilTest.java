/*
 * Feeds parseMaoYouData literal JSON replies and checks the resulting letters, friend order and
 * counts. No backend or screen is involved.
 */
package com.calretix.talk.chat;

import com.calretix.talk.model.CommonJsonResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The friend list's parser: friends grouped by sorted letters, the recommender first. */
@RunWith(RobolectricTestRunner.class)
public class CommonVipDataParseUtilTest {

    @Test
    public void friendsComeByLetterAfterTheRecommender() {
        // Users arrive under X before A, so the expected A-then-X order shows that the parser
        // sorts the letters itself. The recommender gets its own 推荐人 heading at the front.
        String reply = "{\"biz_action\":\"0\",\"biz_msg\":\"\",\"data\":{\"new_friends_count\":\"1\",\"chat_groups_count\":\"2\","
                + "\"users\":{\"X\":[{\"user_id\":\"1003\",\"nick_name\":\"小红\"}],\"A\":[{\"user_id\":\"1002\",\"nick_name\":\"阿强\"}]},"
                + "\"recommender\":{\"user_id\":\"1009\",\"nick_name\":\"老师\"}}}";
        CommonJsonResult<CommonMyStoreVipBean> result = CommonVipDataParseUtil.parseMaoYouData(reply);
        assertEquals("1", result.getRetMap().get("new_friends_count"));
        assertEquals(Arrays.asList("推荐人", "A", "X"), Arrays.asList(result.getLetters()));
        // With one entry per heading here, index 0 is the recommender, 1 the friend under A and 2
        // the friend under X.
        assertEquals("1009", result.getList().get(0).getUser_id());
        assertEquals("A", result.getList().get(1).getSortLetters());
        assertEquals("1003", result.getList().get(2).getUser_id());
    }

    @Test
    public void aRecommenderWithoutUserIsLeftOut() {
        // An empty recommender object carries no user_id, so only the one friend under A is
        // listed.
        String reply = "{\"biz_action\":\"0\",\"biz_msg\":\"\",\"data\":{\"users\":{\"A\":[{\"user_id\":\"1002\"}]},\"recommender\":{}}}";
        CommonJsonResult<CommonMyStoreVipBean> result = CommonVipDataParseUtil.parseMaoYouData(reply);
        assertEquals(1, result.getList().size());
        assertEquals("1002", result.getList().get(0).getUser_id());
    }
}
