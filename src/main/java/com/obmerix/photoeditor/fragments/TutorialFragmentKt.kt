package com.obmerix.photoeditor.fragments
