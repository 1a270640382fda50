package com.dormevan.concierge;

/**
 * Protocol buffer message InternalNonBackupPersistentIds (protobuf-javalite), kept by Concierge in a DataStore file.
 */
public  final class InternalNonBackupPersistentIds extends
    com.google.protobuf.GeneratedMessageLite<
        InternalNonBackupPersistentIds, InternalNonBackupPersistentIds.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
  private InternalNonBackupPersistentIds() {
    nonBackupPersistentId_ = "";
  }
  private int bitField0_;
  public static final int NON_BACKUP_PERSISTENT_ID_FIELD_NUMBER = 1;
  private java.lang.String nonBackupPersistentId_;
  /**
   * <code>optional string non_backup_persistent_id = 1;</code>
   * @return Whether the nonBackupPersistentId field is set.
   */
  public boolean hasNonBackupPersistentId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>optional string non_backup_persistent_id = 1;</code>
   * @return The nonBackupPersistentId.
   */
  public java.lang.String getNonBackupPersistentId() {
    return nonBackupPersistentId_;
  }
  /**
   * <code>optional string non_backup_persistent_id = 1;</code>
   * @return The bytes for nonBackupPersistentId.
   */
  public com.google.protobuf.ByteString
      getNonBackupPersistentIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(nonBackupPersistentId_);
  }
  /**
   * <code>optional string non_backup_persistent_id = 1;</code>
   * @param value The nonBackupPersistentId to set.
   */
  private void setNonBackupPersistentId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000001;
    nonBackupPersistentId_ = value;
  }
  /**
   * <code>optional string non_backup_persistent_id = 1;</code>
   */
  private void clearNonBackupPersistentId() {
    bitField0_ = (bitField0_ & ~0x00000001);
    nonBackupPersistentId_ = getDefaultInstance().getNonBackupPersistentId();
  }
  /**
   * <code>optional string non_backup_persistent_id = 1;</code>
   * @param value The bytes for nonBackupPersistentId to set.
   */
  private void setNonBackupPersistentIdBytes(
      com.google.protobuf.ByteString value) {
    nonBackupPersistentId_ = value.toStringUtf8();
    bitField0_ |= 0x00000001;
  }

  public static final int MIGRATION_VERSION_FIELD_NUMBER = 2;
  private int migrationVersion_;
  /**
   * <code>optional int32 migration_version = 2;</code>
   * @return Whether the migrationVersion field is set.
   */
  public boolean hasMigrationVersion() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <code>optional int32 migration_version = 2;</code>
   * @return The migrationVersion.
   */
  public int getMigrationVersion() {
    return migrationVersion_;
  }
  /**
   * <code>optional int32 migration_version = 2;</code>
   * @param value The migrationVersion to set.
   */
  private void setMigrationVersion(int value) {
    bitField0_ |= 0x00000002;
    migrationVersion_ = value;
  }
  /**
   * <code>optional int32 migration_version = 2;</code>
   */
  private void clearMigrationVersion() {
    bitField0_ = (bitField0_ & ~0x00000002);
    migrationVersion_ = 0;
  }

  public static com.dormevan.concierge.InternalNonBackupPersistentIds parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.dormevan.concierge.InternalNonBackupPersistentIds parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.dormevan.concierge.InternalNonBackupPersistentIds parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.dormevan.concierge.InternalNonBackupPersistentIds parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.dormevan.concierge.InternalNonBackupPersistentIds parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.dormevan.concierge.InternalNonBackupPersistentIds parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.dormevan.concierge.InternalNonBackupPersistentIds parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.dormevan.concierge.InternalNonBackupPersistentIds parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.dormevan.concierge.InternalNonBackupPersistentIds parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static com.dormevan.concierge.InternalNonBackupPersistentIds parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.dormevan.concierge.InternalNonBackupPersistentIds parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.dormevan.concierge.InternalNonBackupPersistentIds parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(com.dormevan.concierge.InternalNonBackupPersistentIds prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code InternalNonBackupPersistentIds}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.dormevan.concierge.InternalNonBackupPersistentIds, Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    // Construct using com.dormevan.concierge.InternalNonBackupPersistentIds.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>optional string non_backup_persistent_id = 1;</code>
     * @return Whether the nonBackupPersistentId field is set.
     */
    public boolean hasNonBackupPersistentId() {
      return instance.hasNonBackupPersistentId();
    }
    /**
     * <code>optional string non_backup_persistent_id = 1;</code>
     * @return The nonBackupPersistentId.
     */
    public java.lang.String getNonBackupPersistentId() {
      return instance.getNonBackupPersistentId();
    }
    /**
     * <code>optional string non_backup_persistent_id = 1;</code>
     * @return The bytes for nonBackupPersistentId.
     */
    public com.google.protobuf.ByteString
        getNonBackupPersistentIdBytes() {
      return instance.getNonBackupPersistentIdBytes();
    }
    /**
     * <code>optional string non_backup_persistent_id = 1;</code>
     * @param value The nonBackupPersistentId to set.
     * @return This builder for chaining.
     */
    public Builder setNonBackupPersistentId(
        java.lang.String value) {
      copyOnWrite();
      instance.setNonBackupPersistentId(value);
      return this;
    }
    /**
     * <code>optional string non_backup_persistent_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearNonBackupPersistentId() {
      copyOnWrite();
      instance.clearNonBackupPersistentId();
      return this;
    }
    /**
     * <code>optional string non_backup_persistent_id = 1;</code>
     * @param value The bytes for nonBackupPersistentId to set.
     * @return This builder for chaining.
     */
    public Builder setNonBackupPersistentIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setNonBackupPersistentIdBytes(value);
      return this;
    }

    /**
     * <code>optional int32 migration_version = 2;</code>
     * @return Whether the migrationVersion field is set.
     */
    public boolean hasMigrationVersion() {
      return instance.hasMigrationVersion();
    }
    /**
     * <code>optional int32 migration_version = 2;</code>
     * @return The migrationVersion.
     */
    public int getMigrationVersion() {
      return instance.getMigrationVersion();
    }
    /**
     * <code>optional int32 migration_version = 2;</code>
     * @param value The migrationVersion to set.
     * @return This builder for chaining.
     */
    public Builder setMigrationVersion(int value) {
      copyOnWrite();
      instance.setMigrationVersion(value);
      return this;
    }
    /**
     * <code>optional int32 migration_version = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearMigrationVersion() {
      copyOnWrite();
      instance.clearMigrationVersion();
      return this;
    }

  }
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new com.dormevan.concierge.InternalNonBackupPersistentIds();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "nonBackupPersistentId_",
            "migrationVersion_",
          };
          java.lang.String info =
              "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1008\u0000\u0002" +
              "\u1004\u0001";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      // fall through
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.dormevan.concierge.InternalNonBackupPersistentIds> parser = PARSER;
        if (parser == null) {
          synchronized (com.dormevan.concierge.InternalNonBackupPersistentIds.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.dormevan.concierge.InternalNonBackupPersistentIds>(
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


  private static final com.dormevan.concierge.InternalNonBackupPersistentIds DEFAULT_INSTANCE;
  static {
    InternalNonBackupPersistentIds defaultInstance = new InternalNonBackupPersistentIds();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      InternalNonBackupPersistentIds.class, defaultInstance);
  }

  public static com.dormevan.concierge.InternalNonBackupPersistentIds getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<InternalNonBackupPersistentIds> PARSER;

  public static com.google.protobuf.Parser<InternalNonBackupPersistentIds> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

