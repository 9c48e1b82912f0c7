package com.weltevio.bustracker.widgets;

/**
 * The icons an EmptyView can show. EmptyView keeps one glyph per constant, in this order.
 */
public enum IconType {
	ChatBubble,
	Clock,
	Compass,
	Eye,
	Heart,
	Key,
	Male,
	MovieClip,
	Note,
	Photos,
	PictureFrame,
	Search,
	Sign,
	Star,
	StopWatch,
	Television;
}
