package com.dormevan.concierge;

/**
 * Protocol buffer message InternalBackupPersistentIds (protobuf-javalite), kept by Concierge in a DataStore file.
 */
public  final class InternalBackupPersistentIds extends
    com.google.protobuf.GeneratedMessageLite<
        InternalBackupPersistentIds, InternalBackupPersistentIds.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
  private InternalBackupPersistentIds() {
    backupPersistentId_ = "";
  }
  private int bitField0_;
  public static final int BACKUP_PERSISTENT_ID_FIELD_NUMBER = 1;
  private java.lang.String backupPersistentId_;
  /**
   * <code>optional string backup_persistent_id = 1;</code>
   * @return Whether the backupPersistentId field is set.
   */
  public boolean hasBackupPersistentId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>optional string backup_persistent_id = 1;</code>
   * @return The backupPersistentId.
   */
  public java.lang.String getBackupPersistentId() {
    return backupPersistentId_;
  }
  /**
   * <code>optional string backup_persistent_id = 1;</code>
   * @return The bytes for backupPersistentId.
   */
  public com.google.protobuf.ByteString
      getBackupPersistentIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(backupPersistentId_);
  }
  /**
   * <code>optional string backup_persistent_id = 1;</code>
   * @param value The backupPersistentId to set.
   */
  private void setBackupPersistentId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000001;
    backupPersistentId_ = value;
  }
  /**
   * <code>optional string backup_persistent_id = 1;</code>
   */
  private void clearBackupPersistentId() {
    bitField0_ = (bitField0_ & ~0x00000001);
    backupPersistentId_ = getDefaultInstance().getBackupPersistentId();
  }
  /**
   * <code>optional string backup_persistent_id = 1;</code>
   * @param value The bytes for backupPersistentId to set.
   */
  private void setBackupPersistentIdBytes(
      com.google.protobuf.ByteString value) {
    backupPersistentId_ = value.toStringUtf8();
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

  public static com.dormevan.concierge.InternalBackupPersistentIds parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.dormevan.concierge.InternalBackupPersistentIds parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.dormevan.concierge.InternalBackupPersistentIds parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.dormevan.concierge.InternalBackupPersistentIds parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.dormevan.concierge.InternalBackupPersistentIds parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.dormevan.concierge.InternalBackupPersistentIds parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.dormevan.concierge.InternalBackupPersistentIds parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.dormevan.concierge.InternalBackupPersistentIds parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.dormevan.concierge.InternalBackupPersistentIds parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static com.dormevan.concierge.InternalBackupPersistentIds parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.dormevan.concierge.InternalBackupPersistentIds parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.dormevan.concierge.InternalBackupPersistentIds parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(com.dormevan.concierge.InternalBackupPersistentIds prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code InternalBackupPersistentIds}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.dormevan.concierge.InternalBackupPersistentIds, Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    // Construct using com.dormevan.concierge.InternalBackupPersistentIds.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>optional string backup_persistent_id = 1;</code>
     * @return Whether the backupPersistentId field is set.
     */
    public boolean hasBackupPersistentId() {
      return instance.hasBackupPersistentId();
    }
    /**
     * <code>optional string backup_persistent_id = 1;</code>
     * @return The backupPersistentId.
     */
    public java.lang.String getBackupPersistentId() {
      return instance.getBackupPersistentId();
    }
    /**
     * <code>optional string backup_persistent_id = 1;</code>
     * @return The bytes for backupPersistentId.
     */
    public com.google.protobuf.ByteString
        getBackupPersistentIdBytes() {
      return instance.getBackupPersistentIdBytes();
    }
    /**
     * <code>optional string backup_persistent_id = 1;</code>
     * @param value The backupPersistentId to set.
     * @return This builder for chaining.
     */
    public Builder setBackupPersistentId(
        java.lang.String value) {
      copyOnWrite();
      instance.setBackupPersistentId(value);
      return this;
    }
    /**
     * <code>optional string backup_persistent_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearBackupPersistentId() {
      copyOnWrite();
      instance.clearBackupPersistentId();
      return this;
    }
    /**
     * <code>optional string backup_persistent_id = 1;</code>
     * @param value The bytes for backupPersistentId to set.
     * @return This builder for chaining.
     */
    public Builder setBackupPersistentIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setBackupPersistentIdBytes(value);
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
        return new com.dormevan.concierge.InternalBackupPersistentIds();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "backupPersistentId_",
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
        com.google.protobuf.Parser<com.dormevan.concierge.InternalBackupPersistentIds> parser = PARSER;
        if (parser == null) {
          synchronized (com.dormevan.concierge.InternalBackupPersistentIds.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.dormevan.concierge.InternalBackupPersistentIds>(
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


  private static final com.dormevan.concierge.InternalBackupPersistentIds DEFAULT_INSTANCE;
  static {
    InternalBackupPersistentIds defaultInstance = new InternalBackupPersistentIds();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      InternalBackupPersistentIds.class, defaultInstance);
  }

  public static com.dormevan.concierge.InternalBackupPersistentIds getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<InternalBackupPersistentIds> PARSER;

  public static com.google.protobuf.Parser<InternalBackupPersistentIds> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

