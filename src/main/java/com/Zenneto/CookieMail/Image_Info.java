/*
 * Keeps a current category index and maps category indexes to names from a fixed six-entry table.
 * The category is set in the constructor or changed later with ChangeCategory, and
 * getCategoryNumber reports it.
 */
package com.Zenneto.CookieMail;

public class Image_Info {
	
	private int category = 0;
	
	private static String[] Category_Name = { "Basic", "Classic", "Event", "Love", "Modern", "New" };  
	private Integer[] temp;
	
	public Image_Info(int category)
	{
		this.category = category;
		switch(this.category)
		{
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				break;
			case 5:
				break;
		}
	}
	
	public int getCategoryNumber()
	{
		return category;
	}
	
	public String getCategoryName(int position)
	{		
		// Positions 0..5 map into the table; any other value, such as 6 or -1, returns "Not Exist"
		// instead of throwing.
		if(position >= 0 && position < Category_Name.length)
		{
			return Category_Name[position];  
		}
		else
		{
			return "Not Exist";
		}

	}
	
	public Integer getImage(int position)
	{
		return temp[position];
	}
	
	public Integer getImageThumb(int position)
	{
		int temp = 0;
		switch(this.category)
		{
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				break;
			case 5:
				break;
		}
		
		return temp;
	}
	
	public void ChangeCategory(int category)
	{
		this.category = category;
		switch(this.category)
		{
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				break;
			case 5:
				break;
		}
	}
	
	public int getLength()
	{
		return temp.length;
	}
}
