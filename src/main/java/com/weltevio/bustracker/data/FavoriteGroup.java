/*
 * Holds one named favorites group and its stop entries, starting with an empty list.
 */
package com.weltevio.bustracker.data;

import java.util.ArrayList;
import java.util.List;

public class FavoriteGroup
{
	public int groupId;
	public String name;
	public List<StopEntry> stops;

	public FavoriteGroup(int id, String name) 
	{
		this.groupId = id;
		this.name = name;
		this.stops = new ArrayList();
	}
}
