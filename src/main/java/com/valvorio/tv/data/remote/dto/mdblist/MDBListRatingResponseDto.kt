package com.valvorio.tv.data.remote.dto.mdblist

/**
 * Answer of MDBList's rating lookup; its fields come with the MDBList ratings.
 */
class MDBListRatingResponseDto
