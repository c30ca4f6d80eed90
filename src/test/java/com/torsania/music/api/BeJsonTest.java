package com.torsania.music.api;

import static org.junit.Assert.assertEquals;

import com.torsania.music.model.Album;
import com.torsania.music.model.Classification;
import com.torsania.music.model.CommentInfo;
import com.torsania.music.model.Music;
import com.torsania.music.model.Original;
import com.torsania.music.model.OriginalCommentsModel;
import com.torsania.music.model.PayInfo;
import com.torsania.music.model.PersonInfo;
import com.torsania.music.model.Rank;
import com.torsania.music.model.Singer;
import com.torsania.music.model.SkinModel;
import com.torsania.music.model.UpGrade;
import com.torsania.music.model.UpgradeMemberShip;
import com.torsania.music.model.VideoList;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each model's parser, found through BeJsonBuilder, reads the keys of the table in stubs/server/README.md. */
@RunWith(RobolectricTestRunner.class)
public class BeJsonTest {

	private static <T> T parse(Class<T> c, String json) throws Exception {
		return BeJsonBuilder.builder(c).bejson(new JSONObject(json));
	}

	private static final String SONG = "{id:7,name:'Song',author:'A',authorid:'3',album:'Al',photourl:'p.jpg',"
			+ "url:'s.mp3',lyric:'s.lrc',languageid:'1000'}";

	@Test
	public void newParsersReadTheChosenKeys() throws Exception {
		Music m = parse(Music.class, SONG);
		assertEquals(Arrays.asList(7, "Song", "A", "3", "Al", "p.jpg", "s.mp3", "s.lrc", "1000"), Arrays.<Object>asList(
				m.getId(), m.getName(), m.getAuthor(), m.getAuthorId(), m.getAlbum(), m.getImg(), m.getPath(), m.getLyric(), m.getLanguageid()));
		Album a = parse(Album.class, "{id:'12',name:'Al',photourl:'a.jpg',singer:'S'}");
		assertEquals("12 Al a.jpg S", a.getId() + " " + a.getName() + " " + a.getImg() + " " + a.getSinger());
		Classification c = parse(Classification.class, "{id:'5',name:'Pop',photourl:'c.jpg'}");
		assertEquals("5 Pop c.jpg", c.getId() + " " + c.getName() + " " + c.getImg());
		CommentInfo ci = parse(CommentInfo.class, "{username:'13800001111',addtime:'2016-01-02',content:'hi'}");
		assertEquals("13800001111 2016-01-02 hi", ci.getUserName() + " " + ci.getAddtime() + " " + ci.getContent());
	}

	@Test
	public void existingParsersReadTheirKeys() throws Exception {
		Singer s = parse(Singer.class, "{id:'3',name:'S',photourl:'s.jpg',songs_count:4,albums_count:2,fancount:9,reccount:8,sinformation:'bio'}");
		assertEquals("3 S s.jpg 4 2 9 8 bio", s.getId() + " " + s.getName() + " " + s.getImg() + " " + s.getSongs_count() + " "
				+ s.getAlbums_count() + " " + s.getFanccount() + " " + s.getReccount() + " " + s.getIntroduce());
		VideoList v = parse(VideoList.class, "{id:'1',clickcount:'42',url:'v.mp4',state:'1',week:'2016-星期一',st:'2016-01-01 10:00:00',systime:'x'}");
		assertEquals("1 42 v.mp4 1 2016-星期一 2016-01-01 10:00:00 x", v.getId() + " " + v.getClickcount() + " " + v.getUrl() + " "
				+ v.getState() + " " + v.getWeek() + " " + v.getStarttime() + " " + v.getServiceTime());
		Rank r = parse(Rank.class, "{id:'2',title:'ttcy',smallphoto:'s',largephoto:'l',ranksong:[" + SONG + "]}");
		assertEquals("2 ttcy s l Song", r.getId() + " " + r.getTitle() + " " + r.getSmallImg() + " " + r.getBigImg() + " "
				+ r.getSongList().get(0).getName());
		assertEquals(0, parse(Rank.class, "{id:'3'}").getSongList().size());
		PayInfo p = parse(PayInfo.class, "{id:'1',typeid:'2',payname:'Ali',payphoto:'i.png'}");
		assertEquals("Ali i.png", p.getPayname() + " " + p.getPayphoto());
		UpgradeMemberShip u = parse(UpgradeMemberShip.class, "{id:'4',ch_name:'VIP',lev:'1',maxdown:'100',pay:'5'}");
		assertEquals("4 VIP 5", u.getId() + " " + u.getName() + " " + u.getPay());
		String login = "{userid:'1',username:'138',memberid:'100',CH_Name:'普通用户',maxdown:'10',birthday:'2000-01-01',"
				+ "nickname:'N',timeout:'2030-01-01 00:00',gender:'1',Downed:'3',Id:'9',EN_Name:'E',MO_Name:'M',SL_Name:'L',lev:'0',pay:'0'}";
		PersonInfo pi = parse(PersonInfo.class, login);
		assertEquals("N 2000-01-01 1 2030-01-01 00:00 10 3", pi.getNickname() + " " + pi.getBirthday() + " " + pi.getGender() + " "
				+ pi.getTimeOut() + " " + pi.getMaxdown() + " " + pi.getDowned());
		UpGrade g = parse(UpGrade.class, login);
		assertEquals("9 普通用户 E", g.getId() + " " + g.getCh_Name() + " " + g.getEn_Name());
		SkinModel sk = parse(SkinModel.class, "{id:'blue',url:'b.zip',photo:'b.png',name:'Blue'}");
		assertEquals("blue b.zip b.png Blue", sk.getId() + " " + sk.getUrl() + " " + sk.getImg() + " " + sk.getName());
		Original o = parse(Original.class, "{pname:'P',Vid:5,Votenumber:6,Lwordpath:'w'}");
		assertEquals("P 5 6 w", o.getPname() + " " + o.getVid() + " " + o.getVotenumber() + " " + o.getLwordpath());
		OriginalCommentsModel oc = parse(OriginalCommentsModel.class, "{Id:1,Messagecontent:'m',Addtime:'t',Vid:2,Phoneno:'138'}");
		assertEquals("1 m t 2 138", oc.getId() + " " + oc.getMessagecontent() + " " + oc.getAddtime() + " " + oc.getVid() + " " + oc.getPhoneno());
	}

	@Test
	public void arraysParseInOrderAndNullGivesEmpty() throws Exception {
		BeJson<Album> beJson = BeJsonBuilder.builder(Album.class);
		assertEquals("2", beJson.bejsonArray(new JSONArray("[{id:'1'},{id:'2'}]")).get(1).getId());
		assertEquals(0, beJson.bejsonArray(null).size());
	}
}
