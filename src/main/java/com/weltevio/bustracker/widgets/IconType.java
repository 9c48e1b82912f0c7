package com.weltevio.bustracker.widgets;

/**
 * Renaming a constant changes its name(), so valueOf() no longer finds the old name.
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
