// Stand-in for the Moloco SDK's protobuf encoder service (the SDK is not served): the type the
// services module binds.
package com.moloco.sdk.internal.services.proto

interface ProtoEncoderService

class ProtoEncoderServiceImpl : ProtoEncoderService
