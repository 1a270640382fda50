package com.dormevan.concierge;

/**
 * Protocol buffer message ExternalId (protobuf-javalite), kept by Concierge in a DataStore file.
 */
public  final class ExternalId extends
    com.google.protobuf.GeneratedMessageLite<
        ExternalId, ExternalId.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
  private ExternalId() {
    value_ = "";
  }
  private int bitField0_;
  public static final int VALUE_FIELD_NUMBER = 1;
  private java.lang.String value_;
  /**
   * <code>optional string value = 1;</code>
   * @return Whether the value field is set.
   */
  public boolean hasValue() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>optional string value = 1;</code>
   * @return The value.
   */
  public java.lang.String getValue() {
    return value_;
  }
  /**
   * <code>optional string value = 1;</code>
   * @return The bytes for value.
   */
  public com.google.protobuf.ByteString
      getValueBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(value_);
  }
  /**
   * <code>optional string value = 1;</code>
   * @param value The value to set.
   */
  private void setValue(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000001;
    value_ = value;
  }
  /**
   * <code>optional string value = 1;</code>
   */
  private void clearValue() {
    bitField0_ = (bitField0_ & ~0x00000001);
    value_ = getDefaultInstance().getValue();
  }
  /**
   * <code>optional string value = 1;</code>
   * @param value The bytes for value to set.
   */
  private void setValueBytes(
      com.google.protobuf.ByteString value) {
    value_ = value.toStringUtf8();
    bitField0_ |= 0x00000001;
  }

  public static final int EXPIRATION_TIMESTAMP_FIELD_NUMBER = 2;
  private long expirationTimestamp_;
  /**
   * <code>optional int64 expiration_timestamp = 2;</code>
   * @return Whether the expirationTimestamp field is set.
   */
  public boolean hasExpirationTimestamp() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <code>optional int64 expiration_timestamp = 2;</code>
   * @return The expirationTimestamp.
   */
  public long getExpirationTimestamp() {
    return expirationTimestamp_;
  }
  /**
   * <code>optional int64 expiration_timestamp = 2;</code>
   * @param value The expirationTimestamp to set.
   */
  private void setExpirationTimestamp(long value) {
    bitField0_ |= 0x00000002;
    expirationTimestamp_ = value;
  }
  /**
   * <code>optional int64 expiration_timestamp = 2;</code>
   */
  private void clearExpirationTimestamp() {
    bitField0_ = (bitField0_ & ~0x00000002);
    expirationTimestamp_ = 0L;
  }

  public static final int SCOPE_FIELD_NUMBER = 3;
  private int scope_;
  /**
   * <code>optional int32 scope = 3;</code>
   * @return Whether the scope field is set.
   */
  public boolean hasScope() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <code>optional int32 scope = 3;</code>
   * @return The scope.
   */
  public int getScope() {
    return scope_;
  }
  /**
   * <code>optional int32 scope = 3;</code>
   * @param value The scope to set.
   */
  private void setScope(int value) {
    bitField0_ |= 0x00000004;
    scope_ = value;
  }
  /**
   * <code>optional int32 scope = 3;</code>
   */
  private void clearScope() {
    bitField0_ = (bitField0_ & ~0x00000004);
    scope_ = 0;
  }

  public static com.dormevan.concierge.ExternalId parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.dormevan.concierge.ExternalId parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.dormevan.concierge.ExternalId parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.dormevan.concierge.ExternalId parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.dormevan.concierge.ExternalId parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.dormevan.concierge.ExternalId parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.dormevan.concierge.ExternalId parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.dormevan.concierge.ExternalId parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.dormevan.concierge.ExternalId parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static com.dormevan.concierge.ExternalId parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.dormevan.concierge.ExternalId parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.dormevan.concierge.ExternalId parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(com.dormevan.concierge.ExternalId prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code ExternalId}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.dormevan.concierge.ExternalId, Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    // Construct using com.dormevan.concierge.ExternalId.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>optional string value = 1;</code>
     * @return Whether the value field is set.
     */
    public boolean hasValue() {
      return instance.hasValue();
    }
    /**
     * <code>optional string value = 1;</code>
     * @return The value.
     */
    public java.lang.String getValue() {
      return instance.getValue();
    }
    /**
     * <code>optional string value = 1;</code>
     * @return The bytes for value.
     */
    public com.google.protobuf.ByteString
        getValueBytes() {
      return instance.getValueBytes();
    }
    /**
     * <code>optional string value = 1;</code>
     * @param value The value to set.
     * @return This builder for chaining.
     */
    public Builder setValue(
        java.lang.String value) {
      copyOnWrite();
      instance.setValue(value);
      return this;
    }
    /**
     * <code>optional string value = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearValue() {
      copyOnWrite();
      instance.clearValue();
      return this;
    }
    /**
     * <code>optional string value = 1;</code>
     * @param value The bytes for value to set.
     * @return This builder for chaining.
     */
    public Builder setValueBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setValueBytes(value);
      return this;
    }

    /**
     * <code>optional int64 expiration_timestamp = 2;</code>
     * @return Whether the expirationTimestamp field is set.
     */
    public boolean hasExpirationTimestamp() {
      return instance.hasExpirationTimestamp();
    }
    /**
     * <code>optional int64 expiration_timestamp = 2;</code>
     * @return The expirationTimestamp.
     */
    public long getExpirationTimestamp() {
      return instance.getExpirationTimestamp();
    }
    /**
     * <code>optional int64 expiration_timestamp = 2;</code>
     * @param value The expirationTimestamp to set.
     * @return This builder for chaining.
     */
    public Builder setExpirationTimestamp(long value) {
      copyOnWrite();
      instance.setExpirationTimestamp(value);
      return this;
    }
    /**
     * <code>optional int64 expiration_timestamp = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearExpirationTimestamp() {
      copyOnWrite();
      instance.clearExpirationTimestamp();
      return this;
    }

    /**
     * <code>optional int32 scope = 3;</code>
     * @return Whether the scope field is set.
     */
    public boolean hasScope() {
      return instance.hasScope();
    }
    /**
     * <code>optional int32 scope = 3;</code>
     * @return The scope.
     */
    public int getScope() {
      return instance.getScope();
    }
    /**
     * <code>optional int32 scope = 3;</code>
     * @param value The scope to set.
     * @return This builder for chaining.
     */
    public Builder setScope(int value) {
      copyOnWrite();
      instance.setScope(value);
      return this;
    }
    /**
     * <code>optional int32 scope = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearScope() {
      copyOnWrite();
      instance.clearScope();
      return this;
    }

  }
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new com.dormevan.concierge.ExternalId();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "value_",
            "expirationTimestamp_",
            "scope_",
          };
          java.lang.String info =
              "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u1008\u0000\u0002" +
              "\u1002\u0001\u0003\u1004\u0002";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      // fall through
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.dormevan.concierge.ExternalId> parser = PARSER;
        if (parser == null) {
          synchronized (com.dormevan.concierge.ExternalId.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.dormevan.concierge.ExternalId>(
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


  private static final com.dormevan.concierge.ExternalId DEFAULT_INSTANCE;
  static {
    ExternalId defaultInstance = new ExternalId();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ExternalId.class, defaultInstance);
  }

  public static com.dormevan.concierge.ExternalId getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ExternalId> PARSER;

  public static com.google.protobuf.Parser<ExternalId> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

