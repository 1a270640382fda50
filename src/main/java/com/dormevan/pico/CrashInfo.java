package com.dormevan.pico;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class CrashInfo extends GeneratedMessageLite<CrashInfo, CrashInfo.CrashInfoBuilder> implements MessageLiteOrBuilder {
    private static final CrashInfo DEFAULT_INSTANCE;
    public static final int HASCRASHED_FIELD_NUMBER = 1;
    private static volatile Parser<CrashInfo> PARSER;
    private int bitField0_;
    private boolean hasCrashed_;

    public static final class CrashInfoBuilder extends GeneratedMessageLite.Builder<CrashInfo, CrashInfoBuilder> implements MessageLiteOrBuilder {
        public CrashInfoBuilder(BuilderAccessMarker marker) {
            this();
        }

        public CrashInfoBuilder() {
            super(CrashInfo.defaultInstance());
        }

        public CrashInfoBuilder setHasCrashed(boolean value) {
            copyOnWrite();
            CrashInfo.applyHasCrashed(this.instance, value);
            return this;
        }
    }

    static {
        CrashInfo crashInfo = new CrashInfo();
        DEFAULT_INSTANCE = crashInfo;
        GeneratedMessageLite.registerDefaultInstance(CrashInfo.class, crashInfo);
    }

    public static void applyHasCrashed(CrashInfo crashInfo, boolean z) {
        crashInfo.setHasCrashed(z);
    }

    public static CrashInfo defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void clearHasCrashed() {
        this.bitField0_ &= -2;
        this.hasCrashed_ = false;
    }

    public static CrashInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CrashInfoBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static CrashInfoBuilder newBuilder(CrashInfo crashInfo) {
        return DEFAULT_INSTANCE.createBuilder(crashInfo);
    }

    public static CrashInfo parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (CrashInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static CrashInfo parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (CrashInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Parser<CrashInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setHasCrashed(boolean z) {
        this.bitField0_ |= 1;
        this.hasCrashed_ = z;
    }

    public static CrashInfo parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (CrashInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static CrashInfo parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (CrashInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static CrashInfo parseFrom(CodedInputStream codedInputStream) throws IOException {
        return (CrashInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static CrashInfo parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (CrashInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
    }

    public static CrashInfo parseFrom(InputStream inputStream) throws IOException {
        return (CrashInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static CrashInfo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (CrashInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static CrashInfo parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (CrashInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static CrashInfo parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (CrashInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static CrashInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (CrashInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static CrashInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (CrashInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case NEW_MUTABLE_INSTANCE:
                return new CrashInfo();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1007\u0000", new Object[]{"bitField0_", "hasCrashed_"});
            case NEW_BUILDER:
                return new CrashInfoBuilder(null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<CrashInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (CrashInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public boolean getHasCrashed() {
        return this.hasCrashed_;
    }

    public boolean hasHasCrashed() {
        return (this.bitField0_ & 1) != 0;
    }

    private CrashInfo() {
    }
}
