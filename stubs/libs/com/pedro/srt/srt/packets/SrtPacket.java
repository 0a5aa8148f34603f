// Stand-in for RootEncoder (JitPack only): the base class HandshakeExtension extends (called members only).
package com.pedro.srt.srt.packets;

public abstract class SrtPacket {
}
