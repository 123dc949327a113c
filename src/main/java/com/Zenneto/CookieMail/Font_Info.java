/*
 * Holds two parallel tables of 16 entries, one of asset font paths and one of display names; the
 * same index in both names the same font. TOTAL_NUMBER matches their length, and callers loop up
 * to it.
 */
package com.Zenneto.CookieMail;

public class Font_Info 
{
	private static final String[] fonts_name = { "fonts/NanumBrush.mp3",
		"fonts/Mallard.mp3", "fonts/SeoulNamsan.ttf"
		,"fonts/SeoulHangang.mp3"
		, "fonts/hangeulacci_gneM.TTF", "fonts/hangeulacci_tetrisM.TTF",
		"fonts/hangeulacci_tricycle.TTF", "fonts/UnBom.ttf", "fonts/UnDinaruBold.ttf",
		"fonts/UnJamoDotum.ttf", "fonts/UnJamoNovel.ttf", "fonts/UnJamoSora.ttf",
		"fonts/UnPilgi.ttf", "fonts/UnTaza.ttf", "fonts/UnVada.ttf", "fonts/Daum_SemiBold.ttf"};
	private static final String[] fonts_ko_name = { "나눔 브러쉬", "한글아씨 청뚱오리"
																, "서울 남산", "서울 한강"
	, "한글아씨 그네", "한글아씨 테트리스", "한글아씨 세발자전거", "은 봄", "은 디나루", "은 자모 돋움"
																		, "은 자모 노벨", "은 자모 소라", "은 필기", "은 타자"
																		, "은 바다", "다음체"};
	
	public static final int TOTAL_NUMBER = 16;  
	
	public Font_Info()
	{}
	
	/**
	 * Any index outside 0..15 throws ArrayIndexOutOfBoundsException, because no range check is
	 * made.
	 */
	public String getFont(int _position)
	{
		return fonts_name[_position];
	}
	public String getFontName(int _position)
	{
		return fonts_ko_name[_position];
	}
	/**
	 * The argument is ignored, so the result is always TOTAL_NUMBER.
	 */
	public int getFontNumber(int total)
	{
		return TOTAL_NUMBER;
	}
}
