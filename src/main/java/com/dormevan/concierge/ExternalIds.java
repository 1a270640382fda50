package com.dormevan.concierge;

/**
 * Protocol buffer message ExternalIds (protobuf-javalite), kept by Concierge in a DataStore file.
 */
public  final class ExternalIds extends
    com.google.protobuf.GeneratedMessageLite<
        ExternalIds, ExternalIds.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
  private ExternalIds() {
  }
  private int bitField0_;
  public static final int AAID_FIELD_NUMBER = 1;
  private com.dormevan.concierge.ExternalId aaid_;
  /**
   * <code>optional .ExternalId aaid = 1;</code>
   */
  public boolean hasAaid() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>optional .ExternalId aaid = 1;</code>
   */
  public com.dormevan.concierge.ExternalId getAaid() {
    return aaid_ == null ? com.dormevan.concierge.ExternalId.getDefaultInstance() : aaid_;
  }
  /**
   * <code>optional .ExternalId aaid = 1;</code>
   */
  private void setAaid(com.dormevan.concierge.ExternalId value) {
    value.getClass();
  aaid_ = value;
    bitField0_ |= 0x00000001;
    }
  /**
   * <code>optional .ExternalId aaid = 1;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality"})
  private void mergeAaid(com.dormevan.concierge.ExternalId value) {
    value.getClass();
  if (aaid_ != null &&
        aaid_ != com.dormevan.concierge.ExternalId.getDefaultInstance()) {
      aaid_ =
        com.dormevan.concierge.ExternalId.newBuilder(aaid_).mergeFrom(value).buildPartial();
    } else {
      aaid_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  /**
   * <code>optional .ExternalId aaid = 1;</code>
   */
  private void clearAaid() {  aaid_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int APPSETID_FIELD_NUMBER = 2;
  private com.dormevan.concierge.ExternalId appsetid_;
  /**
   * <code>optional .ExternalId appsetid = 2;</code>
   */
  public boolean hasAppsetid() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <code>optional .ExternalId appsetid = 2;</code>
   */
  public com.dormevan.concierge.ExternalId getAppsetid() {
    return appsetid_ == null ? com.dormevan.concierge.ExternalId.getDefaultInstance() : appsetid_;
  }
  /**
   * <code>optional .ExternalId appsetid = 2;</code>
   */
  private void setAppsetid(com.dormevan.concierge.ExternalId value) {
    value.getClass();
  appsetid_ = value;
    bitField0_ |= 0x00000002;
    }
  /**
   * <code>optional .ExternalId appsetid = 2;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality"})
  private void mergeAppsetid(com.dormevan.concierge.ExternalId value) {
    value.getClass();
  if (appsetid_ != null &&
        appsetid_ != com.dormevan.concierge.ExternalId.getDefaultInstance()) {
      appsetid_ =
        com.dormevan.concierge.ExternalId.newBuilder(appsetid_).mergeFrom(value).buildPartial();
    } else {
      appsetid_ = value;
    }
    bitField0_ |= 0x00000002;
  }
  /**
   * <code>optional .ExternalId appsetid = 2;</code>
   */
  private void clearAppsetid() {  appsetid_ = null;
    bitField0_ = (bitField0_ & ~0x00000002);
  }

  public static com.dormevan.concierge.ExternalIds parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.dormevan.concierge.ExternalIds parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.dormevan.concierge.ExternalIds parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.dormevan.concierge.ExternalIds parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.dormevan.concierge.ExternalIds parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.dormevan.concierge.ExternalIds parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.dormevan.concierge.ExternalIds parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.dormevan.concierge.ExternalIds parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.dormevan.concierge.ExternalIds parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static com.dormevan.concierge.ExternalIds parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.dormevan.concierge.ExternalIds parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.dormevan.concierge.ExternalIds parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(com.dormevan.concierge.ExternalIds prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code ExternalIds}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.dormevan.concierge.ExternalIds, Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    // Construct using com.dormevan.concierge.ExternalIds.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>optional .ExternalId aaid = 1;</code>
     */
    public boolean hasAaid() {
      return instance.hasAaid();
    }
    /**
     * <code>optional .ExternalId aaid = 1;</code>
     */
    public com.dormevan.concierge.ExternalId getAaid() {
      return instance.getAaid();
    }
    /**
     * <code>optional .ExternalId aaid = 1;</code>
     */
    public Builder setAaid(com.dormevan.concierge.ExternalId value) {
      copyOnWrite();
      instance.setAaid(value);
      return this;
      }
    /**
     * <code>optional .ExternalId aaid = 1;</code>
     */
    public Builder setAaid(
        com.dormevan.concierge.ExternalId.Builder builderForValue) {
      copyOnWrite();
      instance.setAaid(builderForValue.build());
      return this;
    }
    /**
     * <code>optional .ExternalId aaid = 1;</code>
     */
    public Builder mergeAaid(com.dormevan.concierge.ExternalId value) {
      copyOnWrite();
      instance.mergeAaid(value);
      return this;
    }
    /**
     * <code>optional .ExternalId aaid = 1;</code>
     */
    public Builder clearAaid() {  copyOnWrite();
      instance.clearAaid();
      return this;
    }

    /**
     * <code>optional .ExternalId appsetid = 2;</code>
     */
    public boolean hasAppsetid() {
      return instance.hasAppsetid();
    }
    /**
     * <code>optional .ExternalId appsetid = 2;</code>
     */
    public com.dormevan.concierge.ExternalId getAppsetid() {
      return instance.getAppsetid();
    }
    /**
     * <code>optional .ExternalId appsetid = 2;</code>
     */
    public Builder setAppsetid(com.dormevan.concierge.ExternalId value) {
      copyOnWrite();
      instance.setAppsetid(value);
      return this;
      }
    /**
     * <code>optional .ExternalId appsetid = 2;</code>
     */
    public Builder setAppsetid(
        com.dormevan.concierge.ExternalId.Builder builderForValue) {
      copyOnWrite();
      instance.setAppsetid(builderForValue.build());
      return this;
    }
    /**
     * <code>optional .ExternalId appsetid = 2;</code>
     */
    public Builder mergeAppsetid(com.dormevan.concierge.ExternalId value) {
      copyOnWrite();
      instance.mergeAppsetid(value);
      return this;
    }
    /**
     * <code>optional .ExternalId appsetid = 2;</code>
     */
    public Builder clearAppsetid() {  copyOnWrite();
      instance.clearAppsetid();
      return this;
    }

  }
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new com.dormevan.concierge.ExternalIds();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "aaid_",
            "appsetid_",
          };
          java.lang.String info =
              "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1009\u0000\u0002" +
              "\u1009\u0001";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      // fall through
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.dormevan.concierge.ExternalIds> parser = PARSER;
        if (parser == null) {
          synchronized (com.dormevan.concierge.ExternalIds.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.dormevan.concierge.ExternalIds>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final com.dormevan.concierge.ExternalIds DEFAULT_INSTANCE;
  static {
    ExternalIds defaultInstance = new ExternalIds();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ExternalIds.class, defaultInstance);
  }

  public static com.dormevan.concierge.ExternalIds getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ExternalIds> PARSER;

  public static com.google.protobuf.Parser<ExternalIds> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

