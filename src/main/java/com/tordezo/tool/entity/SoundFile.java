package com.tordezo.tool.entity;

import java.io.Serializable;

/**
 * A teacher's sound file of a class: its URL and, once downloaded, its path on the device.
 */
public class SoundFile implements Serializable {
    public String url;
    public String localAudioPath;
}
