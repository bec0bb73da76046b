package com.valvorio.tv.domain.repository

interface StreamRepository
