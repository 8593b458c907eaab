package com.marquee;

/**
 * One entry of the home screen's scrolling notice line. MainActivity only keeps a list of them
 * (List<Marquee> marquees), so the entry has no members of its own.
 */
public class Marquee {
}
