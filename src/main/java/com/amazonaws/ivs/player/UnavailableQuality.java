package com.amazonaws.ivs.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable description of a quality that was not offered, with the reasons it was filtered out or
 * not authorized.
 */
public class UnavailableQuality {
    private final String name;
    private final String codecs;
    private final int width;
    private final int height;
    private final String group;
    private final int bitrate;
    private final float framerate;
    private final List<String> filterReasons;
    private final List<String> authReasons;

    @Override
    public boolean equals(Object o) {
        // Equality covers the profile fields only. Two instances that differ only in filterReasons
        // or authReasons are equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass())  return false;
        UnavailableQuality that = (UnavailableQuality) o;
        return name.equals(that.name) && group.equals(that.group) &&
            width == that.width && height == that.height &&
            codecs.equals(that.codecs) && bitrate == that.bitrate &&
                framerate == that.framerate;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals(), so equal instances hash alike. framerate goes through
        // floatToIntBits to get an int.
        int result = name.hashCode();
        result = 31 * result + group.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + codecs.hashCode();
        result = 31 * result + bitrate;
        result = 31 * result + Float.floatToIntBits(framerate);
        return result;
    }

    /**
     * Constructs an UnavailableQuality instance.
     *
     * @param name The profile name.
     * @param codecs The supported codecs.
     * @param width The width.
     * @param height The height.
     * @param group The group.
     * @param bitrate The bitrate in bps.
     * @param framerate Frame rate in frames per second.
     * @param filterReasons The reasons why this quality was filtered out.
     * @param authReasons The authorization reasons for this quality.
     */
    public UnavailableQuality(String name, String codecs, int width, int height,
                              String group, int bitrate, float framerate,
                              List<String> filterReasons,
                              List<String> authReasons) {
        this.name = name;
        this.codecs = codecs;
        this.width = width;
        this.height = height;
        this.group = group;
        this.bitrate = bitrate;
        this.framerate = framerate;
        // Both lists are copied, so later changes to the caller's lists do not affect this object.
        // A null list throws NullPointerException.
        this.filterReasons = new ArrayList<>(filterReasons);
        this.authReasons = new ArrayList<>(authReasons);
    }

    public List<String> getAuthReasons() {
        // Returns a copy; changing it does not change this object.
        return new ArrayList<>(authReasons);
    }

    /**
     * Returns the bitrate for a profile in bps.
     *
     * @return The bitrate for a profile in bps.
     */
    public int getBitrate() {
        return bitrate;
    }

    /**
     * Returns the supported codecs for a profile.
     *
     * @return The supported codecs for a profile.
     */
    public String getCodecs() {
        return codecs;
    }

    /**
     * Returns the reasons why the quality was filtered out.
     *
     * @return The reasons why the quality was filtered out.
     */
    public List<String> getFilterReasons() {
        // Returns a copy; changing it does not change this object.
        return new ArrayList<>(filterReasons);
    }

    /**
     * Returns the frame rate in frames per second(FPS) of a profile.
     *
     * @return The frame rate in frames per second(FPS) of a profile.
     */
    public float getFramerate() {
        return this.framerate;
    }

    /**
     * Returns the group of a profile.
     *
     * @return The group of a profile.
     */
    public String getGroup() {
        return group;
    }

    /**
     * Return height for a profile.
     *
     * @return height for a profile.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns the profile name.
     *
     * @return The profile name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the width for a profile.
     *
     * @return The width for a profile.
     */
    public int getWidth() {
        return width;
    }
}
